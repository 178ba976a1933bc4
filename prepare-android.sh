#!/bin/bash
# Run by Maven before compiling: puts the classes of the AAR dependencies (copied to target/aar by
# maven-dependency-plugin) on the compile and test class paths, and compiles src/main/res with
# Debian's aapt into R.java and the resource apk that Robolectric reads (test_config.properties).
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes aar/x generated-sources/r
for scope in main test; do
    out=classes
    [ $scope = test ] && out=test-classes
    for aar in aar/$scope/*.aar; do
        (cd aar/x && rm -f classes.jar && jar xf "../../$aar" classes.jar)
        (cd $out && jar xf ../aar/x/classes.jar)
    done
done
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.apk
