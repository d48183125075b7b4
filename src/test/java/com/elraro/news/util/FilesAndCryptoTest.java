/*
 * Checks FileHelper's object and string persistence and RSAUtils' encryption against the running
 * application context. Object files are written both synchronously and through a background path
 * that reports through a Handler message. The device id the application made at start is compared
 * between SharedPreferences and the string file. The RSA test checks hex output length, differing
 * ciphertexts, multi-block text, bad input, and that private-key output opens with the public key
 * through a standard JCE cipher.
 */
package com.elraro.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** FileHelper's object and string files as the app uses them, and RSAUtils as the protocol needs it. */
@RunWith(RobolectricTestRunner.class)
public class FilesAndCryptoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void objectFilesRoundTripSyncAndOnThePoolWithTheDoneMessage() throws Exception {
        // TabFragmentActivity saves the like/repeat maps under "objects"; HomePageFragment reads them back.
        assertNull(FileHelper.readObjectFromFile(context, "objects", "news_up"));
        HashMap<String, Boolean> up = new HashMap<>();
        up.put("n1", true);
        // With the async flag false and no handler the write happens before the call returns, so
        // the read right after sees an equal map.
        FileHelper.writeObjectToFile(context, up, "objects", "news_up", false, null);
        assertEquals(up, FileHelper.readObjectFromFile(context, "objects", "news_up"));

        up.put("n2", false);
        // Starts at -1 so that any message what, which is 0 or more, ends the wait below.
        AtomicInteger done = new AtomicInteger(-1);
        Handler handler = new Handler(Looper.getMainLooper(), msg -> { done.set(msg.what); return true; });
        FileHelper.writeObjectToFile(context, up, "objects", "顶", true, handler);
        // Polls for up to 10 s, sleeping 20 ms between checks and idling the main looper each
        // time, because a posted message is only delivered when the looper is idled.
        for (long end = System.currentTimeMillis() + 10000; done.get() < 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The done message must carry what = 0.
        assertEquals(0, done.get());
        assertEquals(up, FileHelper.readObjectFromFile(context, "objects", "顶"));
    }

    @Test
    public void deviceIdIsKeptInPrefsAndInTheStringFileThatOutlivesTheApp() {
        // NewsApplication.onCreate made the id at start and stored it in both places.
        String id = NewsApplication.deviceId;
        assertTrue(id != null && id.length() >= 5);
        assertEquals(id, SharedPreferencesUtils.getString(context, "guid"));
        assertEquals(id, FileHelper.getStringFromFile("deviceId", "deviceIdDir"));

        FileHelper.writeStringToFile("设备-42", "deviceIdDir", "deviceId");
        assertEquals("设备-42", FileHelper.getStringFromFile("deviceId", "deviceIdDir"));
        // A file that does not exist reads as an empty string rather than null.
        assertEquals("", FileHelper.getStringFromFile("none", "deviceIdDir"));
    }

    @Test
    public void rsaRoundTripsShortAndLongTextAndThePrivateKeyFormOpensWithThePublicKey() throws Exception {
        String id = "10086";
        String encrypted = RSAUtils.encrypt(id);
        // 256 lowercase hex characters are 128 bytes, one RSA block for a 1024-bit key.
        assertTrue(encrypted.matches("[0-9a-f]{256}"));
        assertNotEquals(encrypted, RSAUtils.encrypt(id));   // PKCS#1 padding is random
        assertEquals(id, RSAUtils.decrypt(encrypted));

        StringBuilder longText = new StringBuilder();
        // Forty repeated pieces make a text too long for one block; over 1280 hex characters means
        // more than five 128-byte blocks, so encrypt must split the text and concatenate the
        // blocks.
        for (int i = 0; i < 40; i++) longText.append("评论内容comment-").append(i).append('；');
        String cipherText = RSAUtils.encrypt(longText.toString());
        assertTrue(cipherText.length() > 256 * 5);
        assertEquals(longText.toString(), RSAUtils.decrypt(cipherText));
        // Input that is not hex decrypts to an empty string instead of throwing.
        assertEquals("", RSAUtils.decrypt("not hex"));

        // Login stores photo_mi_id encrypted with the private key; the server opens it with the public key.
        String publicKey = ReflectionHelpers.getStaticField(RSAUtils.class, "PUBLIC_KEY");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
        String signed = RSAUtils.encryptWithPrivateKey(id);
        assertFalse(signed.isEmpty());
        // The hex output is parsed to bytes, decrypted with the public key and read as UTF-8,
        // which must give back the id.
        assertEquals(id, new String(cipher.doFinal(HexFormat.of().parseHex(signed)), "UTF-8"));
    }
}
