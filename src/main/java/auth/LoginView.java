package auth;

import com.peltario.mall.entity.LoginEntity;

/**
 * Callbacks of the SMS-code login screen.
 */
public interface LoginView {
    /**
     * The code was sent; login must send this id along with the code.
     */
    void onMessageIdReceived(String messageId);

    /**
     * Whether the phone number already has an account.
     */
    void setAgreeChecked(boolean checked);

    /**
     * Requesting a code failed; content is the error message, "10500,<until>" for a banned account.
     */
    void onBanMessage(String content);

    /**
     * Login failed; content is the error message, "10500,<until>" for a banned account.
     */
    void onBanned(String content);

    void onLoginSuccess(LoginEntity loginEntity);
}
