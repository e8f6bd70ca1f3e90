#!/bin/bash
# Unzips the AARs onto the class path and runs Debian's aapt over the app's and the AARs' res/:
# R.java for the app and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
BASE=$1        # ${project.basedir}
OUT=$2         # ${project.build.directory}
FRAMEWORK=$3   # /usr/share/android-framework-res/framework-res.apk (API 29)

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

GEN=$OUT/generated-sources/aapt
ASSETS=$OUT/merged-assets
mkdir -p "$OUT/classes" "$OUT/test-classes"
rm -rf "$GEN" "$ASSETS"; mkdir -p "$GEN" "$ASSETS"

unpack_aars() {   # $1 = dir with *.aar, $2 = class output dir
  local aar d jar
  for aar in "$1"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -qq -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
    done
  done
}
unpack_aars "$OUT/aar/main" "$OUT/classes"
unpack_aars "$OUT/aar/test" "$OUT/test-classes"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
for aar in "$OUT"/aar/main/*.aar; do
  d=${aar%.aar}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$ASSETS/"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -A "$ASSETS" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
