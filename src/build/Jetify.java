// Build step (pom.xml, generate-sources): the served SmartRefreshLayout 2.x AARs are compiled against the old
// android.support classes. This runs the served Jetifier over each refresh-*.aar below the given directory and
// replaces it with the androidx form, before the AARs are unpacked.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null);
        List<Path> aars;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            aars = files.filter(p -> p.getFileName().toString().matches(".*refresh-.*\\.aar")).collect(Collectors.toList());
        }
        for (Path aar : aars) {
            File out = new File(aar + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(aar.toFile(), out)), true, false);
            Files.move(out.toPath(), aar, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + aar.getFileName());
        }
    }
}
