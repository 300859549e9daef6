#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt: unpacks the support-library AARs (classes into
# the class folder, res for aapt), makes R for ctrip.android.tour and the AAR packages, moves every
# id of this package to package 0x64 (the module's own id space) and writes Robolectric's test config.
# Usage: resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
B=$1; FW=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/aar" "$B/generated-sources/r"
resdirs=(); pkgs=()
for a in "$B"/aars/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); d="$B/aar/$n"
  if [ ! -f "$d/.unpacked" ]; then
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$B/aar-classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$B/aar-classes" -x 'META-INF/*'; done
    rm -f "$B/support.jar"; touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# javac and the tests read the classes from the class folder, Kotlin from a jar
cp -r "$B/aar-classes/." "$B/classes/"
[ -f "$B/support.jar" ] || jar cf "$B/support.jar" -C "$B/aar-classes" .
extra=$(IFS=:; echo "${pkgs[*]:-}")
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${resdirs[@]}" \
  $( [ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets" ) \
  -I "$FW" -J "$B/generated-sources/r" -F "$B/resources-7f.ap_"
java "$ROOT/build/PackageId.java" "$B/resources-7f.ap_" "$B/resources.ap_"
find "$B/generated-sources/r" -name R.java -exec sed -i 's/0x7f\([0-9a-fA-F]\{6\}\)/0x64\1/g' {} +
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=ctrip.android.tour
CFG
