package app.sdk;

/**
 * <pre>
 *     desc   : 请求码，避免冲突，建议保持不同
 * </pre>
 */
public class RequestCodes {

    public static int requestCodeDefault = 0;

    /**
     * Request codes should stay distinct; onActivityResult sends requestCodePlugin to payment and
     * everything else to login.
     */
    public static int requestCodeDialog =  0xe03;

    public static int requestCodeSecondary = 0xe02;

    public static int requestCodePlugin = 0xe01;

}
