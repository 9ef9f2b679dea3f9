/*
 * Groups integer and string codes into nested interfaces. Every field is implicitly public static
 * final, so each value is a compile-time constant copied into the classes that use it, and
 * changing one means rebuilding those classes. Values repeat across groups and within them, so a
 * number alone does not say which constant produced it.
 */
package unnamed;

public interface Constants {

    interface ToggleCodes {
        /**
         * Each _A, _B, _C pair uses the same 0 and 1. These cannot serve as distinct bits, and two
         * of them cannot be told apart in a switch.
         */
        int FLAG_0_A = 0;
        int FLAG_1_A = 0x00000001;
        int FLAG_0_B = 0;
        int FLAG_1_B = 0x00000001;
        int FLAG_0_C = 0;
        int FLAG_1_C = 0x00000001;
    }

    interface ModeCodes {
        int MODE_0 = 0;
        int MODE_1 = 0x00000001;
        int MODE_2 = 0x00000002;
    }

    interface ResponseCodes {
        /**
         * String keys, unlike the int codes around them.
         */
        String KEY_RESULT = "result";
        String KEY_ERR_CODE = "errCode";

        int CODE_500 = 500;

        /**
         * These run consecutively from 1001 to 1011, set apart from the 500 above and the 100
         * below.
         */
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1004 = 1004;
        int CODE_1005 = 1005;
        int CODE_1006 = 1006;
        int CODE_1007 = 1007;
        int CODE_1008 = 1008;
        int CODE_1009 = 1009;
        int CODE_1010 = 1010;
        int CODE_1011 = 1011;

        int CODE_100 = 100;

    }

    interface ActionCodes {

        /**
         * The values run 0 to 5 and then jump to 8; the _ALT pair repeats 0 and 1.
         */
        int OPTION_0 = 0;
        int OPTION_1 = 0x00000001;
        int OPTION_2 = 0x00000002;
        int OPTION_3 = 0x00000003;

        int OPTION_4 = 0x00000004;
        int OPTION_5 = 0x00000005;
        int OPTION_8 = 0x00000008;

        int OPTION_0_ALT = 0;
        int OPTION_1_ALT = 0x00000001;
    }

    interface RequestCodes {

        /**
         * Each hex value matches the decimal in its name, for example 0x0A is 10 and 0x1d is 29.
         * Names that differ only by _A, _B or _C share one value, so two of them as case labels in
         * one switch do not compile.
         */
        int CODE_6_A = 0x00000006;
        int CODE_6_B = 0x00000006;
        int CODE_10 = 0x0000000A;
        int CODE_11 = 0x0000000B;
        int CODE_18_A = 0x00000012;
        int CODE_13_A = 0x0000000d;
        int CODE_22 = 0x00000016;
        int CODE_29 = 0x0000001d;

        /**
         * 0xA8C equals 2700, that is 10 times 256 plus 8 times 16 plus 12; the run continues to
         * 0xA90, which is 2704.
         */
        int CODE_2700 = 0x00000A8C;
        int CODE_2701 = 0x00000A8D;
        int CODE_2702 = 0x00000A8E;
        int CODE_2703 = 0x00000A8F;
        int CODE_2704 = 0x00000A90;

        int CODE_2800 = 0x00000AF0;
        int CODE_2801 = 0x00000AF1;
        int CODE_2802 = 0x00000AF2;
        int CODE_2803 = 0x00000AF3;

        int CODE_3000 = 0x00000BB8;
        int CODE_3001 = 0x00000BB9;


        /**
         * 0x259 is 601 for both names, so either name gives the same code.
         */
        int CODE_601_A = 0x00000259;
        int CODE_601_B = 0x00000259;
        int CODE_602 = 0x0000025A;

        int CODE_16657 = 0x00004111;
        int CODE_16658 = 0x00004112;

        int CODE_16660 = 0x00004114;
        int CODE_16661 = 0x00004115;
        /**
         * This zero sits between 16661 and 16662 but is not part of that run.
         */
        int CODE_0_A = 0;
        int CODE_16662 = 0x00004116;

        /**
         * 0xF000 is 61440; 0xF030 below is 61488, which is 48 higher.
         */
        int CODE_61440 = 0x0000F000;
        int CODE_61441 = 0x0000F001;

        int CODE_61488 = 0x0000F030;
        int CODE_61489 = 0x0000F031;

        int CODE_1_A = 0x00000001;
        int CODE_2_A = 0x00000002;
        int CODE_3_A = 0x00000003;

        @Deprecated
        int CODE_3_B = 0x00000003;
        int CODE_50 = 0x00000032;
        int CODE_18_B = 0x00000012;
        int CODE_40 = 0x00000028;

        @Deprecated
        int CODE_1_B = 0x00000001;
        @Deprecated
        int CODE_3_C = 0x00000003;

        int CODE_4 = 0x00000004;
        int CODE_5_A = 0x00000005;
        int CODE_6_C = 0x00000006;
        @Deprecated
        int CODE_7 = 0x00000007;
        int CODE_12 = 0x0000000C;
        int CODE_13_B = 0x0000000D;
        @Deprecated
        int CODE_14 = 0x0000000E;
        int CODE_15 = 0x0000000F;
        int CODE_17 = 0x00000011;
        int CODE_21 = 0x00000015;
        int CODE_25 = 0x00000019;
        int CODE_26 = 0x0000001A;
        int CODE_27 = 0x0000001B;
        int CODE_28 = 0x0000001C;
        int CODE_30 = 0x0000001E;
        int CODE_31 = 0x0000001F;
        int CODE_32 = 0x00000020;
        int CODE_33_A = 0x00000021;
        int CODE_33_B = 0x00000021;
        int CODE_34 = 0x00000022;

        int CODE_0_B = 0x00000000;

        int CODE_1_C = 0x00000001;
        int CODE_5_B = 0x00000005;


    }
}
