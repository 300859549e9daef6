// Stand-in for the host app's protobuf field annotation on request beans.
package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {
    int tag();

    Datatype type();

    Label label() default Label.OPTIONAL;

    enum Datatype {
        STRING, INT32, BOOL, MESSAGE
    }

    enum Label {
        OPTIONAL, REQUIRED, REPEATED
    }
}
