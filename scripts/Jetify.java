// Rewrites an AAR built on the old support library (android.support.*) to androidx: classes, res XML and manifest,
// with jetifier-processor's default mapping. Run: java -cp <jetifier jars> Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
    @SuppressWarnings("deprecation") // createProcessor: the variant with the fewest flags
    public static void main(String[] a) {
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, null, null);
        processor.transform(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), false);
    }
}
