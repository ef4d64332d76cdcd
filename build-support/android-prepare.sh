#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources, cwd = project basedir) after
# maven-dependency-plugin has copied every AAR -- direct and transitive -- to
#   target/aar/main/*.aar   (compile/runtime scope)
#   target/aar/test/*.aar   (test scope only, e.g. androidx.test:monitor)
# It
#   1. unzips each AAR next to itself (target/aar/<scope>/<name>/) and extracts its
#      classes.jar and libs/*.jar into target/classes (main AARs) or target/test-classes
#      (test AARs), which Maven already puts on the class paths of kotlinc, javac, surefire;
#   2. runs Debian's aapt over the app's res + every main AAR's res, producing R.java for the
#      app package, the extra own packages and every AAR package, plus target/resources.ap_
#      (compiled resources + manifest) for Robolectric's binary resource mode.
set -euo pipefail

APP_MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
APP_ASSETS=src/main/assets
EXTRA_OWN_PACKAGES=com.lanritro.core          # own packages that also get an R class
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
T=target
GEN=$T/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# --- 1. AAR code onto the class paths -------------------------------------------------
unzip_to() {   # $1 = zip file, $2 = destination dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else local f; f=$(cd "$(dirname "$1")" && pwd)/$(basename "$1"); (cd "$2" && jar xf "$f"); fi
}
extract_aars() {   # $1 = dir holding *.aar, $2 = class output dir
  shopt -s nullglob
  local aar dir jar
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; unzip_to "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip_to "$jar" "$2"; done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  shopt -u nullglob
}
[ -d $T/aar/main ] && extract_aars $T/aar/main $T/classes
[ -d $T/aar/test ] && extract_aars $T/aar/test $T/test-classes

# --- 2. aapt ----------------------------------------------------------------------------
res_args=(-S "$APP_RES")
packages=$EXTRA_OWN_PACKAGES
shopt -s nullglob
for aar in $T/aar/main/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
shopt -u nullglob
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$APP_MANIFEST"
  -I "$FRAMEWORK_RES"
  "${res_args[@]}"
  "${asset_args[@]}"
  --extra-packages "$packages"
  -J "$GEN"
  -F $T/resources.ap_)
echo "${cmd[*]}" > $T/aapt-command.txt     # for the record
"${cmd[@]}"
