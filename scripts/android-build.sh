#!/usr/bin/env bash
# The Android part of the Maven build: unpacks the AARs that Maven copied into target/aar (their
# classes onto the class paths) and links the resources with aapt2 into target/app.apk, with the
# R classes of the libraries. The app keeps its own R.java, whose ids res/values/public.xml pins.
# A second apk, target/app-gstore.apk, is linked from the same manifest under the package
# com.android.xstore.gstore.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/res" "$T/generated-sources/r"
mkdir -p "$T/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes" "$T/aar/unpacked"

unpack_classes() { # $1 = aar, $2 = class folder
    local dir="$T/aar/unpacked/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    true
}

links=()
packages=()
for aar in "$T"/aar/main/*.aar; do
    unpack_classes "$aar" "$T/classes"
    dir="$T/aar/unpacked/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res/$(basename "$aar" .aar).zip"
        links+=(-R "$T/res/$(basename "$aar" .aar).zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack_classes "$aar" "$T/test-classes"
done

aapt2 compile --dir src/main/res -o "$T/res/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$T/app.apk" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    "${links[@]}" -R "$T/res/app.zip" --auto-add-overlay \
    --java "$T/generated-sources/r" --extra-packages "$extra"
rm -rf "$T/generated-sources/r/com/android/xstore/gstore2"

sed "s/com\.android\.xstore\.gstore2/com.android.xstore.gstore/g" \
    src/main/AndroidManifest.xml > "$T/AndroidManifest-gstore.xml"
aapt2 link -o "$T/app-gstore.apk" -I "$FRAMEWORK" --manifest "$T/AndroidManifest-gstore.xml" \
    "${links[@]}" -R "$T/res/app.zip" --auto-add-overlay
