#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven resolves the AARs but puts none on a class path, and
# there is no Android SDK here: this unpacks each AAR's classes into target/classes (test-only AARs
# into target/test-classes), copies the bundled web libraries into the assets and raw resources,
# and compiles the app's resources with every main AAR's resources by Debian's aapt, which also
# writes R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=$1
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/gen/assets $t/gen/res/raw

web=$t/webjars/META-INF/resources/webjars
cp $web/jquery/*/jquery.min.js $t/gen/assets/jquery_min.js
cp $web/bootstrap/*/js/bootstrap.min.js $t/gen/assets/bootstrap_min.js
cp $web/jquery.lazyload/*/jquery.lazyload.min.js $t/gen/assets/lazyload_min.js
cp $web/bootstrap/*/css/bootstrap.min.css $t/gen/res/raw/bootstrap_min.css

res=(-S src/main/res -S $t/gen/res)
packages=()
for kind in main test; do
    dest=$t/classes
    [ $kind = test ] && dest=$t/test-classes
    IFS=: read -ra aars < $t/aars-$kind.txt || true
    for aar in "${aars[@]}"; do
        dir=$t/aar/$(basename "$aar" .aar)
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $dest
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $dest
        done
        if [ $kind = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
            fi
        fi
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -A $t/gen/assets -I "$framework_res" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_

# Robolectric reads the compiled resources, manifest and assets from the .ap_
mkdir -p $t/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
