// Stand-in for the host app's ProguardKeep marker annotation.
package ctrip.foundation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ProguardKeep {
}
