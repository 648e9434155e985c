package com.cyrolor.framework.nnbase.utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Provider of the "SHA1PRNG" SecureRandom that Security's deprecated key derivation asks for.
 * Seeded before its first use, it gives the same bytes for the same seed every time, so the key
 * derived from a fixed seed is the same on every run. The platform's own SecureRandom no longer
 * promises that.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG SecureRandom, deterministic once seeded");
        put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
    }

    /**
     * The state is the SHA-1 of all seeds given so far; each 20-byte output block is the SHA-1 of
     * the state and a block counter. Asked for bytes without a seed, it seeds itself randomly.
     */
    public static final class SHA1PRNG extends SecureRandomSpi {

        private static final int DIGEST_LENGTH = 20;

        private final MessageDigest digest;
        private byte[] state;
        private byte[] output;
        private int outputUsed;
        private long counter;

        public SHA1PRNG() {
            try {
                digest = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected synchronized void engineSetSeed(byte[] seed) {
            if (state != null) {
                digest.update(state);
            }
            digest.update(seed);
            state = digest.digest();
            output = null;
            counter = 0;
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            if (state == null) {
                engineSetSeed(engineGenerateSeed(DIGEST_LENGTH));
            }
            for (int i = 0; i < bytes.length; i++) {
                if (output == null || outputUsed == DIGEST_LENGTH) {
                    digest.update(state);
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        digest.update((byte) (counter >>> shift));
                    }
                    counter++;
                    output = digest.digest();
                    outputUsed = 0;
                }
                bytes[i] = output[outputUsed++];
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }
    }
}
