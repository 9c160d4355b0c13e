/*
 * Holds the checks, the password dialog and the attachment format that BackupRestoreActivity uses.
 * compressAndEncrypt and decompressAndDecrypt are inverses: the text is gzipped, encrypted with
 * AES/CBC/PKCS5Padding and Base64-encoded, behind a 78-character header. The first 8 header
 * characters yield both the key and the IV, so the two methods must agree on that header layout.
 * The class has no fields, so its methods can be called in any order.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public class BackupRestoreManager {

    Boolean isSomethingToBackup(Realm realm){
        return !realm.where(Person.class).findAll().isEmpty();
    }
    Boolean isEmail(Realm realm){
        // False when there is no Email row, or when the first row's address is blank after
        // trimming. The || short-circuits, so findFirst is called only when a row exists.
        return !(realm.where(Email.class).findAll().isEmpty() || realm.where(Email.class).findFirst().getEmail().trim().isEmpty());
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. OK passes the typed text to the
     * callback, which may be an empty string, and Cancel closes the dialog without calling it.
     */
    void enterPasswordDialog(Context activity, final EmailSettingsActivity.PasswordInterface passwordInterface){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.backup_enter_email_password);
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input, 50,0,50,0);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                passwordInterface.setPassword(input.getText().toString());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Builds size characters, each drawn uniformly by SecureRandom from a 64-character alphabet.
     * Every character in it is single-byte in UTF-8, so the byte length equals size, and the
     * header offsets rely on that.
     */
    private String getRandomString(int size){
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        int charsCount = chars.length();
        StringBuilder result = new StringBuilder();
        SecureRandom random = new SecureRandom();
        while(size-- != 0){
            int randomCharIndex = random.nextInt(charsCount);
            result.append(chars.charAt(randomCharIndex));
        }
        return result.toString();
    }

    /**
     * The output is 8 random key characters, then 68 random padding characters, then "\r\n", then
     * the Base64 ciphertext. 8 + 68 + 2 = 78, which is the offset where decompressAndDecrypt
     * starts decoding.
     */
    byte[] compressAndEncrypt(String inputString) throws IOException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        String prefix = getRandomString(8);
        String padding = getRandomString(68);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(inputString.length());
        GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
        gzipOut.write(inputString.getBytes("UTF-8"));
        // close must come before toByteArray, because closing writes the gzip trailer.
        gzipOut.close();

        byte[] resultBytes = baos.toByteArray();
        baos.close();

        // The 8 prefix bytes fill the first half of a 16-byte AES key. The same array also serves
        // as the IV.
        byte[] key = getKeyBytes(prefix);

        String result = prefix + padding +"\r\n"+ Base64.encodeToString(encrypt(resultBytes,key,key),Base64.DEFAULT);

        // Every character is ASCII, so the default charset produces the same bytes as UTF-8.
        return result.getBytes();
    }

    /**
     * The input must hold at least 78 characters, or the substring calls throw. The key comes from
     * the first 8 characters, and the padding and CRLF are skipped.
     */
    String decompressAndDecrypt(byte[] input)throws IOException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        String inputString = new String(input,"UTF-8");
        String prefix = inputString.substring(0,8);
        byte[] inputBase64 = Base64.decode(inputString.substring(78,inputString.length()).getBytes(),Base64.DEFAULT);
        byte[] key = getKeyBytes(prefix);
        byte[] decrypted = decrypt(inputBase64, key, key);
        ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
        // The 32-byte gzip buffer and copy buffer only set the chunk size. The loop reads until
        // read returns -1.
        GZIPInputStream gzipIn = new GZIPInputStream(bais, 32);

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        int nRead;
        while ((nRead = gzipIn.read(buffer)) != -1) {
            result.write(buffer,0,nRead);
        }
        gzipIn.close();
        bais.close();
        return result.toString("UTF-8");
    }

        /**
         * The key and IV must each be 16 bytes, which getKeyBytes guarantees. With PKCS5 padding
         * the output is a multiple of 16 bytes.
         */
        private byte[] encrypt(byte[] clear, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(clear);
    }

    /**
     * Corrupted data or a different prefix usually fails in doFinal with BadPaddingException.
     */
    private byte[] decrypt(byte[] encrypted, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }

    /**
     * Copies at most 16 bytes of the UTF-8 encoding. A shorter key leaves the rest zero, and a
     * longer one is cut off. An 8-character prefix fills bytes 0 to 7 and leaves 8 to 15 zero.
     */
    private byte[] getKeyBytes(String key) throws UnsupportedEncodingException{
        byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= key.getBytes("UTF-8");
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }

    /**
     * A callback that reports a pass or fail result as a boolean.
     */
    public interface TestEmailInterface{
        void result(boolean pass);
    }

}
