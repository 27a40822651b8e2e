/*
 * Signs and verifies text with SHA1withRSA. Keys and signatures travel as Base64 text through
 * Base64Util: sign takes a PKCS#8 private key and verify takes an X.509 public key.
 */
package excel.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/*
 * RSA 签名类
 */
public final class Rsa
{

    /**
     * Returns the Base64 signature of content's UTF-8 bytes, or null if decoding, key parsing or
     * signing throws; the exception is only printed.
     */
    public static String sign(String content, String privateKey)
    {
        String charset = "utf-8";
        try
        {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Util.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            // Both methods sign UTF-8 bytes, so a signature verifies only against the same text
            // encoded the same way.
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64Util.encode(signed);
        }
        catch (java.lang.Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 
     * @param content
     *            被签名的数据
     * @param sign
     *            签名值
     * @param publicKey
     *            支付宝公钥
     * @return 签名是否有效
     */
    public static boolean verify(String content, String sign, String publicKey)
    {
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Util.decode(publicKey);
            PublicKey pubKey = keyFactory
                    .generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            // The sign argument is Base64-decoded before comparison, so it must be the plain
            // signature text without quotes.
            return signature.verify(Base64Util.decode(sign));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Returns false both for a signature that does not match and for any decoding or key
        // error, so callers cannot tell the two apart.
        return false;
    }
}
