package syringe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>名字:    DefaultPost<p>
 * <p>描述:    是否启用标准Post的处理流程<p>
 */
@Retention(RetentionPolicy.CLASS) @Target({ ElementType.METHOD })
public @interface DefaultPost {
}
