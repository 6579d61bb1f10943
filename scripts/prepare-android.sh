#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources):  prepare-android.sh <basedir> <framework-res> <app-package>
# Inputs : target/aar-files/{main,test}/*.aar   (copied there by maven-dependency-plugin)
# Outputs: target/aar/{main,test}/<aar-name>/      unpacked AARs (res/, AndroidManifest.xml, classes.jar, ...)
#          target/classes/                          classes of every main AAR (so javac and surefire see them)
#          target/test-classes/                     classes of every test-scope AAR (androidx.test:monitor, ...)
#          target/generated-sources/r/              R.java for the app and for every library package
#          target/aapt/resources.ap_                the linked resources apk Robolectric loads
#          target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE="$1"
FRAMEWORK_RES="$2"     # android-all-14 jar (API 34 resources.arsc) or Debian's framework-res.apk (API 29)
APP_PACKAGE="$3"
T="$BASE/target"
AAPT2="${AAPT2:-aapt2}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"

command -v "$AAPT2" >/dev/null || { echo "aapt2 not found: run scripts/install-aapt.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: run scripts/install-aapt.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing" >&2; exit 1; }

# skip all of it when nothing it reads has changed since its last run
STAMP="$T/aapt/.stamp"
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$FRAMEWORK_RES $APP_PACKAGE" ] && [ -d "$T/classes" ] && \
   [ -z "$(find "$T/aar-files" "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$0" \
            $( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets" ) -newer "$STAMP" -print -quit)" ]; then
  echo "prepare-android: up to date"
  exit 0
fi

unpack() { # $1 = main|test, $2 = classes output dir
  local scope="$1" out="$2" f name d j
  mkdir -p "$T/aar/$scope" "$out"
  shopt -s nullglob
  for f in "$T/aar-files/$scope"/*.aar; do
    name="$(basename "$f" .aar)"
    d="$T/aar/$scope/$name"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  return 0
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# compile each library's res/ (cached per AAR) and the app's res/ with aapt2
mkdir -p "$T/aapt/flat" "$T/generated-sources/r"
OVERLAYS=()
PKGS=()
for d in "$T"/aar/main/*/; do
  name="$(basename "$d")"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    flat="$T/aapt/flat/$name.zip"
    [ -f "$flat" ] || "$AAPT2" compile --dir "${d}res" -o "$flat"
    OVERLAYS+=(-R "$flat")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && PKGS+=("$p")
  fi
done
rm -f "$T/aapt/app.zip"
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$T/aapt/app.zip"
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"

# assets: libraries' first, then the app's (app wins)
rm -rf "$T/aapt/assets"; mkdir -p "$T/aapt/assets"
for d in "$T"/aar/main/*/assets; do [ -d "$d" ] && cp -r "$d"/. "$T/aapt/assets/"; done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets"/. "$T/aapt/assets/"; fi

# link: libraries as overlays, the app's resources last so they win
CMD=("$AAPT2" link -o "$T/aapt/resources.ap_"
     -I "$FRAMEWORK_RES"
     --manifest "$MANIFEST" --warn-manifest-validation
     --auto-add-overlay
     "${OVERLAYS[@]}" -R "$T/aapt/app.zip"
     -A "$T/aapt/assets"
     --java "$T/generated-sources/r"
     --extra-packages "$EXTRA")
printf '%q ' "${CMD[@]}" > "$T/aapt/command.txt"; echo >> "$T/aapt/command.txt"
"${CMD[@]}" 2>&1 | { grep -v "Unknown chunk type '200'" || true; }
[ "${PIPESTATUS[0]}" -eq 0 ] || exit 1

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "$FRAMEWORK_RES $APP_PACKAGE" > "$STAMP"
