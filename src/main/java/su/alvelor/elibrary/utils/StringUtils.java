package su.alvelor.elibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * SHA-1 of the bytes, as 40 lower-case hex digits.
     */
    public static String toSHA1(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password as the portal stores it: SHA-1 of the password salted with the login, so equal
     * passwords of two users differ.
     */
    public static String cryptPass(String login, String pass) {
        return toSHA1((login + pass).getBytes(StandardCharsets.UTF_8));
    }
}
