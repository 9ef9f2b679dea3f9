package unnamed;

import java.io.IOException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * 解码器
 *
 * @param <T> 来自源头的数据类型
 * @param <Z> 解码之后的结果所属类型
 */
public interface ResourceDecoder<T, Z> {

    /**
     * 是否可以解码该数据
     *
     * @param source  数据源
     * @param options 填充选项
     * @return 是否可以解码
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * 解码
     *
     * @param source    数据源头
     * @param width     宽
     * @param height    高
     * @param options   填充选项
     * @return 原始数据解码后，的所在包装类
     */
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
