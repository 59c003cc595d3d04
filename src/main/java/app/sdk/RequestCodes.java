package app.sdk;

/**
 * <pre>
 *     desc   : 请求码，避免冲突，建议保持不同
 * </pre>
 */
public class RequestCodes {

    public static int requestCodeFacebook = 0;

    /**
     * Request codes should stay distinct; onActivityResult sends requestCodePay to payment and
     * everything else to login.
     */
    public static int requestCodePermission =  0xe03;

    public static int requestCodeGoogle = 0xe02;

    public static int requestCodePay = 0xe01;

}
