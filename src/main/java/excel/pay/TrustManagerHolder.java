package excel.pay;

/**
 * The owner of TrustAllHostnameVerifier, which keeps a reference to it. Nothing creates either.
 */
final class TrustManagerHolder
{
}
