package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatter {

    /**
     * Rounds decimal text half up to at most two decimals and drops trailing zeros: "12.5" stays
     * "12.5", "200.0" gives "200" and "33.333332" gives "33.33", while float noise such as
     * "28.999998" gives "29". Null or empty text gives "0"; text that is not a number (e.g.
     * "NaN" from a division by zero) is returned as it is.
     */
    public static String format(String number) {
        if (number == null || number.trim().isEmpty()) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            // stripTrailingZeros turns 0.00 into 0 and 100 into 1E+2, hence the plain string.
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
