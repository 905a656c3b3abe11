#!/usr/bin/env bash
# Unpacks the AARs (classes onto target/classes, res/ to aapt) and makes R classes and the
# resource APK that Robolectric reads. Run by Maven in generate-sources.
set -euo pipefail
mkdir -p target/generated-sources/r target/generated-test-resources/com/android/tools target/classes
S=""
P=""
for a in target/aar/*.aar; do
  d=target/aarx/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes -x "META-INF/*"
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# Packages whose code imports or uses its own R (those with an R.java source are left out).
OWN=$(tr '\n' ':' < build/r-packages.txt)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  --extra-packages "${OWN%:}$P"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > target/generated-test-resources/com/android/tools/test_config.properties
