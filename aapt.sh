#!/usr/bin/env bash
# Puts the AARs' classes into target/classes, then has aapt make the R classes of the app and of every
# library with resources, and the resource file that Robolectric loads (test_config.properties).
set -e
T=$1; FW=$2; B=$(cd "$(dirname "$0")" && pwd)
AP=$T/resources.ap_
if [ -f "$AP" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/pom.xml" -newer "$AP")" ]; then exit 0; fi
rm -rf "$T/aar-res" "$T/generated-sources/r"; mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/lstar/res/values"
S=(); P=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-res/$n
  unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x META-INF/MANIFEST.MF -d "$T/classes" || [ $? = 11 ]; fi  # 11: nothing but the manifest
  done
  if [ -n "$(find "$d/res" -type f 2>/dev/null)" ]; then
    # aapt (v1) does not read <id name="x"/>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Debian's framework-res.apk (API 29) lacks android:lStar (API 31), which androidx.core uses.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/attrs.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -I "$FW" -F "$T/lstar.apk" 2>"$T/aapt.log" || { cat "$T/aapt.log" >&2; exit 1; }
aapt package -f -m --auto-add-overlay --non-constant-id -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I "$FW" -I "$T/lstar.apk" -J "$T/generated-sources/r" -F "$AP" 2>"$T/aapt.log" \
  || { grep -v "^ResourceType W" "$T/aapt.log" >&2; exit 1; }
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.torsavex.sentinel\n' \
  "$B/src/main/AndroidManifest.xml" "$AP" > "$T/test-classes/com/android/tools/test_config.properties"
