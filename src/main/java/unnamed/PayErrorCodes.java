package unnamed;

/**
 * 支付相关的错误码
 */

public class PayErrorCodes {
    /**
     * Codes are consecutive from 2000; each value must stay distinct because receivers compare by
     * number.
     */
    public static final int PAY_PARAM_ERROR_A = 2000;
    public static final int PAY_PARAM_ERROR_B = 2001;
    public static final int PAY_PARAM_ERROR_C = 2002;
    public static final int PAY_PARAM_ERROR_D = 2003;
    /**
     * invalid account,need re-login
     */
    public static final int PAY_PARAM_ERROR_E = 2004;
    /**
     * account, pay param or price rejected
     */
    public static final int PAY_PARAM_ERROR_F = 2005;
    /**
     * exception while starting the payment
     */
    public static final int PAY_PARAM_ERROR_G = 2006;

}
