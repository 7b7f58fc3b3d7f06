package com.lanvivo.pimember.UserAuth.otp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the app's hash strings: the 11-character hashes of the package name and each signing
 * certificate, which the server puts in an OTP SMS so that the SMS is tied to this app. They are
 * sent as the "hash" field when signing up.
 */
public class OtpStore extends ContextWrapper {

    private static final String HASH_TYPE = "SHA-256";
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    /**
     * This is static, so every OtpStore shares one result for the life of the process.
     */
    private static ArrayList<String> values;

    public OtpStore(Context context) {
        super(context);
    }

    /**
     * Works out the hashes once, when the application starts.
     */
    public void initialize() {
        values = computeHashes();
    }

    /**
     * The app's hashes, or null when none could be worked out.
     */
    public ArrayList<String> getValues() {
        // This computes lazily when initialize() was not called first.
        if (values == null) {
            values = computeHashes();
        }
        // An empty list is cached, not recomputed, and callers get null for it. Callers must
        // null-check.
        return values.isEmpty() ? null : values;
    }

    private ArrayList<String> computeHashes() {
        ArrayList<String> hashes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // Each signing certificate gets its own hash.
                    String hash = hash(packageName, signature.toCharsString());
                    if (hash != null) {
                        hashes.add(hash);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hashes;
    }

    private static String hash(String packageName, String signature) {
        // The digest input is the package name, one space, then the certificate's character
        // string.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            // Only 9 of the 32 SHA-256 bytes are kept. 9 bytes make exactly 12 Base64 characters
            // with no padding, and the next line cuts that to 11.
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
            // NO_WRAP keeps any newline out of the string that is cut next.
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
