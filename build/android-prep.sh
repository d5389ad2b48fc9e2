#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources); not meant to be run by hand.
# - copies src/main/java to target/main-src (src/test/java to target/test-src), less the files named in
#   build/excluded-sources.txt
# - AAR classes go to target/classes (test AARs: target/test-classes), so javac, kotlinc and surefire see them
# - aapt makes R.java for the app and every AAR package (target/generated-sources/r) and the
#   compiled resources target/resources.ap_ that Robolectric reads (see test_config.properties)
set -euo pipefail
BASEDIR=$1 TARGET=$2 FRAMEWORK_RES=$3
AAPT=${AAPT:-aapt}

shopt -s nullglob

# (a line starting with src/test/java/ names a test source, copied likewise to target/test-src)
rm -rf "$TARGET/main-src" "$TARGET/test-src" && mkdir -p "$TARGET/main-src" "$TARGET/test-src"
cp -r "$BASEDIR/src/main/java/." "$TARGET/main-src/"
[ -d "$BASEDIR/src/test/java" ] && cp -r "$BASEDIR/src/test/java/." "$TARGET/test-src/"
while read -r path _; do
  case "$path" in
    ''|'#'*) ;;
    src/test/java/*) rm -f "$TARGET/test-src/${path#src/test/java/}" ;;
    *) rm -f "$TARGET/main-src/$path" ;;
  esac
done < "$BASEDIR/build/excluded-sources.txt"

explode() { # explode <main|test> <class output dir>
  local aar dir jar
  mkdir -p "$2"
  for aar in "$TARGET/aar/$1"/*.aar; do
    dir="$TARGET/aar-exploded/$1/$(basename "$aar" .aar)"
    [ -f "$2/.unpacked-$(basename "$aar")" ] && continue
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -qo "$jar" -d "$2"
    done
    touch "$2/.unpacked-$(basename "$aar")"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode main "$TARGET/classes"
explode test "$TARGET/test-classes"

# aapt: app res first (it wins), then each AAR's res; R classes also for each AAR's package.
res_args=() packages=()
# AndroidX 1.0 libraries (needed by firebase, play-services 17, materialdrawer-kt 2) repeat the support
# library's resources under the same names: their res is left out, their R classes still come from the app's.
for dir in "$TARGET"/aar-exploded/main/*/; do
  case "$(basename "$dir")" in
    androidx.*|com.google.android.material.*) ;;
    *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;;
  esac
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

mkdir -p "$TARGET/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
