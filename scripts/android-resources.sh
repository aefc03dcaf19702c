#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes) and the
# test AARs of target/test-aar (classes into target/test-classes), then runs Debian's aapt once
# for the app and every library package: R classes into target/generated-sources/r and the
# linked resource APK target/resources.ap_ that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
RES_ARGS=()
PACKAGES="com.lorvavik.tdialog"
unpack() { # aar, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar-x/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
}
for aar in $T/aar/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" $T/classes
    dir=$T/aar-x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
for aar in $T/test-aar/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" $T/test-classes
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$PACKAGES" \
    -A src/main/assets -F $T/resources.ap_
