#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes,
# their res/ to aapt, which makes brivelin.app.core.R, the libraries' R classes and the
# resource apk that Robolectric reads (target/android-test holds its test_config.properties).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/android-test"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/android-test/com/android/tools"
res=(); pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
  # aapt 1 reads <item type="id">, not the <id> tag that newer libraries write
  [ -d "$d/res/values" ] && sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' "$d/res/values/values.xml"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs+=("$p")
  fi
done
for a in "$T"/aars-test/*.aar; do
  unzip -qo "$a" classes.jar -d "$T/aar/test" && unzip -qo "$T/aar/test/classes.jar" -d "$T/android-test" -x 'META-INF/*' 2>/dev/null
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I "$FRAMEWORK" \
  -F "$T/android-test/resources.ap_"
cat > "$T/android-test/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/android-test/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=brivelin.app.core
PROPS
