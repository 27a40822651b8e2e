/*
 * Checks a payment result string by taking its quoted result field and splitting off the signed
 * text before the sign_type parameter. It then verifies that text's signature through Rsa.verify
 * with the embedded public key.
 */
package excel.pay;

import org.json.JSONObject;

public final class PayResultChecker
{
    String result;

    public PayResultChecker(String result)
    {
        this.result = result;
    }
    
    // 返回 1：RSA 签名校验失败；2：其余情况；0：解析出错
    public final int verify()
    {
        int retVal = 1;
        try
        {
            JSONObject object = GameState.parse(result, ";");
            String strRet = object.getString("result");
            // Drops the first and last characters, so a result value wrapped in quotes becomes the
            // bare parameter string.
            strRet = strRet.substring(1, strRet.length() - 1);
            // If "&sign_type=" is absent, index is -1 and the next substring throws, which makes
            // the method return 0.
            int index = strRet.indexOf("&sign_type=");
            // Only the text before the sign_type parameter is treated as signed; sign_type and
            // sign themselves are excluded.
            String content = strRet.substring(0, index);
            JSONObject retobj = GameState.parse(strRet, "&");
            String signType = retobj.getString("sign_type");
            signType = signType.replace("\"", "");
            String sign = retobj.getString("sign");
            sign = sign.replace("\"", "");
            // With a sign type other than RSA the signature check is skipped and the method
            // returns 2.
            if (signType.equalsIgnoreCase("RSA")
                    && !Rsa.verify(
                            content,
                            sign,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDhbAIRTu3P0moRhFfNTnZCOZYas"
                                    + "V/k1GTaEN0B canl6wFI+NvS5YcMKbADEfmGFXpF2tHTqizHeOwl6taez2h3YShkS90tMaggJJK6Ak4q7S5o"
                                    + "GwA1 Sf5Zy3mm9CeOXX9lXjQio7+7oP2JR9EXFqu3oqC7BS+9kh22mSrpAPaAqQIDAQAB"))
            {
                return retVal;
            }
            retVal = 2;
        }

        catch (Exception e)
        {
            retVal = 0;
            e.printStackTrace();
        }
        return retVal;
    }
}
