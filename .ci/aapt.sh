#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aar, puts their classes on the
# classpath (target/classes) and makes R and the resource package with one aapt run, then writes
# the file through which Robolectric finds the manifest and the resources.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-acik $T/generated-sources/r
mkdir -p $T/aar-acik $T/generated-sources/r $T/classes/com/android/tools
RES=(); PAK=()
for a in $T/aar/*.aar; do
  d=$T/aar-acik/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 takes no <id name="…"/> tag inside values
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    RES+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PAK+=("$p"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PAK[*]}")" -J $T/generated-sources/r -F $T/tabletmenu.ap_
cat > $T/classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/tabletmenu.ap_
android_custom_package=com.ralnotro.tabletmenu
EOT
