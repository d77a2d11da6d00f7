/*
 * Computes a Base64 SHA-1 digest of the app's signing certificate through the context stored by
 * init, which must be called first.
 */
package com.mad.madplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MadValue {

    Context _context = null;

    public void init(Context context) {
        _context = context;
    }

    public String getHashKey() {

        String key = null;
        try {
            PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(),  PackageManager.GET_SIGNATURES);
            // Each signature overwrites key, so with several only the last digest is returned, and
            // with none the result stays null.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing line break to the encoded text.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }


        } catch (PackageManager.NameNotFoundException e) {
            // Failures come back as a string starting with "error:" instead of being thrown.
            key = "error:" + e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            key = "error:" + e.getMessage();
        }

        return key;
    }
}
