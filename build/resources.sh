#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path (those
# needed only at run time, from runtime-aars, on the test class path that Robolectric runs) and
# runs aapt over the app's resources and theirs: R sources for the app, its view library and each
# AAR package, and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
port=${3:-18765}
unpack() { # aar folder, classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" = "$target/runtime-aars" ] && [ -e "$target/aars/${aar##*/}" ] && continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  done
}
mkdir -p "$target/classes" "$target/test-classes"
unpack "$target/aars" "$target/classes"
unpack "$target/runtime-aars" "$target/test-classes"
# the backend's port is a build setting (-Dbackend.port): its urls go first, over the app's own
overlay=$target/port-res/values
mkdir -p "$overlay"
{ echo '<resources>'; grep -E 'name="(url|userAgreementUrl|privacyAgreementUrl)"' src/main/res/values/strings.xml \
    | sed "s#127.0.0.1:[0-9]*#127.0.0.1:$port#"; echo '</resources>'; } > "$overlay/backend.xml"
res=(-S "$target/port-res" -S src/main/res)
packages=com.dalnotec.app.customviewlibs
for dir in "$target"/aars/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  --extra-packages "$packages" -J "$gen" -F "$target/resources.apk"
# the source tree holds its own Manifest class
rm -f "$gen/com/quaterix/manage/Manifest.java"
