#!/bin/bash
# Puts the unpacked AARs' classes on the class path (target/classes) and runs Debian's aapt over
# src/main/res and the AARs' res/: R for every package, and the resource table that Robolectric
# reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
for aar in $T/aar/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d $T/classes
  done
done
# aapt1 rejects a format on an <attr name="android:..."> inside a styleable
sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' $T/aar/constraintlayout/res/values/values.xml
RES=(-S src/main/res)
PKGS=com.obnenor.base:com.obnenor.core:com.obnenor.gandalf:com.obnenor.advertizer:com.draratix.android
for aar in $T/aar/*/; do
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then RES+=(-S "$aar"res); fi
  if [ -f "$aar"R.txt ]; then
    PKGS+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${RES[@]}" \
  "${ASSETS[@]}" --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obnenor.unicorn
PROPS
