/*
 * Creates one 1024-bit RSA key pair per call through the platform KeyPairGenerator and returns its
 * modulus and both exponents as lowercase hex, together with a random sign key sequence. A single
 * shared instance holds the Random used for that sequence.
 */
package unnamed;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;

/**
 * Creates the RSA key pairs of the protocol key exchange. Numbers are given as hex strings.
 */
public final class KeyManager {

    private static final KeyManager INSTANCE = new KeyManager();

    private final Random random = new Random();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The sign key sequence is drawn from 1 to 16, the range the key exchange announces.
     */
    public KeyPairInfo createKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) pair.getPrivate();
            // nextInt(16) yields 0 to 15, so the sequence is the text "1" to "16".
            return new KeyPairInfo(String.valueOf(1 + random.nextInt(16)), toHex(publicKey.getModulus()),
                    toHex(publicKey.getPublicExponent()), toHex(privateKey.getPrivateExponent()));
        } catch (Exception e) {
            // Any provider failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException("RSA key pair", e);
        }
    }

    private static String toHex(BigInteger value) {
        // No prefix and no leading zeros: an exponent of 65537 gives "10001".
        return value.toString(16);
    }

    public static class KeyPairInfo {
        private final String signKeySeq;
        private final String modulus;
        /**
         * publicKey holds the public exponent and privateKey the private exponent; each is used
         * together with modulus.
         */
        private final String publicKey;
        private final String privateKey;

        KeyPairInfo(String signKeySeq, String modulus, String publicKey, String privateKey) {
            this.signKeySeq = signKeySeq;
            this.modulus = modulus;
            this.publicKey = publicKey;
            this.privateKey = privateKey;
        }

        public String getSignKeySeq() {
            return signKeySeq;
        }

        public String getModulus() {
            return modulus;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getPrivateKey() {
            return privateKey;
        }
    }
}
