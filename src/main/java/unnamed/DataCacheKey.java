package unnamed;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

  /**
   * Equal only when both the source key and the signature are equal. hashCode and updateDiskCacheKey
   * combine the same two parts, so equal keys also hash and digest alike.
   */
  public final class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;
    public DataCacheKey(Key sourceKey, Key signature) {
      this.sourceKey = sourceKey;
      this.signature = signature;
    }

    Key getSourceKey() {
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
    public void updateDiskCacheKey(MessageDigest messageDigest) {
      // Order matters: source key bytes go in before signature bytes, so swapping them changes the
      // digest.
      sourceKey.updateDiskCacheKey(messageDigest);
      signature.updateDiskCacheKey(messageDigest);
    }
  }
