/*
 * Carries an ErrorInfo code and message as a checked exception, optionally wrapping the causing
 * exception.
 */
package app.order.error;

public class PayException extends Exception {

	public ErrorInfo errorInfo;

	public PayException(int errorCode, String errorMsg) {
		this(new ErrorInfo(errorCode, errorMsg));
	}

	public PayException(int errorCode, String errorMsg, Exception throwable) {
		this(new ErrorInfo(errorCode, errorMsg), throwable);
	}

	public PayException(ErrorInfo errorInfo) {
		this(errorInfo, null);
	}

	/**
	 * The other three constructors delegate here, so errorInfo must be non-null because its
	 * message becomes the exception message.
	 */
	public PayException(ErrorInfo errorInfo, Exception throwable) {
		super(errorInfo.getMessage(), throwable);
		this.errorInfo = errorInfo;
	}

	public ErrorInfo getErrorInfo() {
		return this.errorInfo;
	}

}
