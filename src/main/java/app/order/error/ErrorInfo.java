package app.order.error;

/**
 * Outcome of one billing step: the billing response code (0 is OK) and a message.
 */
public class ErrorInfo {

    public int response;
    public String message;

    public ErrorInfo(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only BILLING_RESPONSE_RESULT_OK counts as success. The helper's own negative codes and every
     * other store code are failures.
     */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "ErrorInfo: " + message + " (response: " + response + ")";
    }
}
