#!/bin/sh
# Unpacks every AAR that Maven copied to target/aars, puts its classes on the class path
# (target/classes, or target/test-classes for test-scoped ones) and runs aapt once to make R
# for the app and every library package, and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
RES="-S src/main/res"
ASSETS="-A src/main/assets"
PKGS=""
for aar in $T/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -d "$d/assets" ] && ASSETS="$ASSETS -A $d/assets"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml $RES $ASSETS \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
