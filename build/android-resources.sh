#!/usr/bin/env bash
# Maven's Android step: puts the classes of every AAR Maven lists on the class path, links the
# app's resources against them with aapt2 (R for the app and every library package, the resource
# apk) and writes the test_config.properties Robolectric reads.
# Usage: android-resources.sh <framework-res.apk>; OUT (default target) moves all output elsewhere.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
OUT=${OUT:-$ROOT/target}
CLASSES=$OUT/classes
WORK=$OUT/android
GEN=$OUT/generated-sources/r
mkdir -p "$WORK/aars" "$WORK/flat" "$CLASSES/com/android/tools" "$GEN"

IFS=: read -ra aars < "$OUT/aars.txt" || true
resources=()
packages=()
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$WORK/aars/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$CLASSES/.aar-$name" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" "*module-info.class" -d "$CLASSES" 2>/dev/null || true
    done
    touch "$CLASSES/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$WORK/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$WORK/flat/$name.zip"
    resources=("-R" "$WORK/flat/$name.zip" "${resources[@]}")   # reverse Maven order
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

rm -f "$WORK/app.zip"
aapt2 compile --dir "$ROOT/src/main/res" -o "$WORK/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$GEN" && mkdir -p "$GEN"
aapt2 link -I "$FRAMEWORK" --manifest "$ROOT/src/main/AndroidManifest.xml" \
  --auto-add-overlay --no-version-vectors --java "$GEN" --extra-packages "$extra" \
  "${resources[@]}" -R "$WORK/app.zip" -o "$OUT/resources.ap_"

cat > "$CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.rallatra.gyaanschool
EOF
