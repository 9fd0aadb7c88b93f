#!/bin/sh
# Run by exec-maven-plugin (generate-sources) in the project directory, with the build directory
# as its argument, after
# maven-dependency-plugin copied every AAR to <build>/aar/<scope>/ (initialize).
#  - unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes
#    (test-scope AARs: target/test-classes), where javac, kotlinc and surefire see them;
#  - links app + library resources with Debian's aapt against framework-res.apk (API 29):
#    R.java for the app and for every library that has resources -> target/generated-sources/r,
#    binary resources -> target/resources.ap_;
#  - points Robolectric at them: target/test-classes/com/android/tools/test_config.properties.
set -eu
B=$(pwd) T=${1:-$(pwd)/target}
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res="" pkgs=""
for aar in "$T"/aar/*/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes; case $aar in "$T"/aar/test/*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -s "$d/R.txt" ]; then   # the library has resources, so its code uses its own R class
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkgs="$pkgs${pkgs:+:}$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
# the first -S wins, so app resources override library ones
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
