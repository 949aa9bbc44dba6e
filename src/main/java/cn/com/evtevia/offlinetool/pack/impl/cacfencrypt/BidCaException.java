/*
 * A checked error from CA signing and encryption that carries either a wrapped cause or an error
 * code with a message, and turns either into the text shown to the user.
 */
package cn.com.evtevia.offlinetool.pack.impl.cacfencrypt;

/**
 * CA 签名加密异常
 */
public class BidCaException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误码 */
	private String code;

	/**
	 * The code stays null in this form.
	 */
	public BidCaException(Exception cause) {
		super(cause);
	}

	public BidCaException(String code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * 显示给用户的错误信息：错误码和信息，或引起异常的信息
	 */
	@Override
	public String toString() {
		// A wrapped cause takes priority: only its message is shown, and it may be null.
		if (getCause() != null) {
			return getCause().getMessage();
		}
		// For code E1 and message "失败" this gives [E1]失败.
		return "[" + code + "]" + getMessage();
	}
}
