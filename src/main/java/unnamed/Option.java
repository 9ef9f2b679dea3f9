package unnamed;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import androidx.core.util.Preconditions;

/**
 * A keyed option. Equality and hashCode use only the key, so options with the same key but
 * different defaults or updaters are equal.
 */
public final class Option<T> { // 泛型 T 为 value 类型
  /**
   * Shared no-op updater. It ignores the value and writes nothing to the digest, so update() has
   * no effect by default.
   */
  private static final Updater<Object> EMPTY_UPDATER =
      new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
          // 空实现：不处理 value，无需哈希更新
        }
      };

  /** 静态工厂方法：创建无默认值的 Option 实例 */
  public static <T> Option<T> of(String key) {
    return new Option<>(key, null, Option.emptyUpdater());
  }

  /** 静态工厂方法：创建有默认值的 Option 实例 */
  public static <T> Option<T> of(String key, T defaultValue) {
    return new Option<>(key, defaultValue, Option.emptyUpdater());
  }

  /** 静态工厂方法：创建带自定义 Updater 的 Option 实例 */
  public static <T> Option<T> of(String key, Updater<T> updater) {
    return new Option<>(key, null, updater);
  }

  /** 静态工厂方法：创建带默认值和自定义 Updater 的 Option 实例 */
  public static <T> Option<T> of(String key, T defaultValue, Updater<T> updater) {
    return new Option<>(key, defaultValue, updater);
  }

  /** 核心标识 */
  private final String key;

  /** 默认值（可能为 null） */
  private final T defaultValue;

  /** 自定义更新器：用于计算 value 的哈希（可选，默认空实现） */
  private final Updater<T> updater;

  /** 缓存 key 的字节数组（避免重复转换，优化性能） */
  private volatile byte[] cachedKeyBytes;

  private Option(String key, T defaultValue, Updater<T> updater) {
    // key and updater must be non-null, while defaultValue may be null.
    this.key = Preconditions.checkNotNull(key);
    this.defaultValue = defaultValue;
    this.updater = Preconditions.checkNotNull(updater);
  }

  /** 获取当前 Option 的默认值 */
  public T getDefaultValue() {
    return defaultValue;
  }

  /** 使用 key 的字节数组和自定义更新器，将 value 更新到 MessageDigest */
  public void update(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }

  /** 获取 key 的字节数组（缓存优化，避免重复转换） */
  private byte[] getKeyBytes() {
    // Two threads may both compute the bytes on first use. Each gets an array with equal contents,
    // and volatile publishes the stored reference.
    if (cachedKeyBytes == null) {
      cachedKeyBytes = key.getBytes(Key.CHARSET);
    }
    return cachedKeyBytes;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Option) {
      Option<?> option = (Option<?>) obj;
      return key.equals(option.key); // 仅比较 key（key 唯一标识）
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode(); // 仅用 key 生成哈希（保证一致性）
  }

  /**
   * 自定义哈希更新器：定义 value 更新时如何与 key 一起添加到 MessageDigest。
   *
   * @param <T> 与 Option 的泛型类型一致
   */
  public interface Updater<T> {
    /**
     * 哈希更新逻辑，由 {@link Option#update(Object, MessageDigest)} 调用。
     *
     * @param keyBytes key 的字节数组（用于辅助哈希）
     * @param value 待更新的值
     * @param messageDigest 哈希计算器
     */
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

  @SuppressWarnings("unchecked")
  private static <T> Updater<T> emptyUpdater() {
    // The unchecked cast holds for any T because the shared updater never reads value.
    return (Updater<T>) EMPTY_UPDATER; // 空 Updater 可复用（无状态）
  }

  @Override
  public String toString() {
    return "Option{key='" + key + "'}";
  }
}
