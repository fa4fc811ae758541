package syringe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>名字:    HttpHolderConfig<p>
 * <p>描述:  配置一些信息来改变其行为 <p>
 */
@Retention(RetentionPolicy.CLASS) @Target({ ElementType.TYPE })
public @interface HttpHolderConfig {

}
