package unnamed;

import java.security.MessageDigest;

  /**
   * Equal only when both the source key and the signature are equal. hashCode and updateDigest
   * combine the same two parts, so equal keys also hash and digest alike.
   */
  public final class DataCacheKey implements Key2 {
    private final Key2 sourceKey;
    private final Key2 signature;
    public DataCacheKey(Key2 sourceKey, Key2 signature) {
      this.sourceKey = sourceKey;
      this.signature = signature;
    }

    Key2 getSourceKey() {
      return sourceKey;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof DataCacheKey) {
        DataCacheKey other = (DataCacheKey) o;
        return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = sourceKey.hashCode();
      result = 31 * result + signature.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
      // Order matters: source key bytes go in before signature bytes, so swapping them changes the
      // digest.
      sourceKey.updateDigest(messageDigest);
      signature.updateDigest(messageDigest);
    }
  }
