package syringe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>名字:    Service<p>
 * <p>描述: Service 请求方式 <p>
 */
@Retention(RetentionPolicy.CLASS) @Target({ ElementType.TYPE })
public @interface Service {
}
