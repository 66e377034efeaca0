#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and links the app's resources with Debian's aapt.
# Called by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has put the
# AARs into target/aars (compile scope) and target/test-aars (Robolectric's own AARs).
set -eu
cd "$(dirname "$0")/.."
top=$(pwd)
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r

unpack() { # unpack <aar> <classes dir>: the AAR's classes.jar and libs/*.jar go into the classes dir
    local dir="target/aar/$(basename "$1" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/$1")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$2" && jar xf "$top/$j"); fi
    done
    rm -rf "$2/META-INF"
}

res_args=() packages=()
for aar in target/aars/*.aar; do
    unpack "$aar" target/classes
    dir="target/aar/$(basename "$aar" .aar)"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read <id name="x"/>; the same id written as an item it does.
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
        res_args+=(-S "$dir/res")
    fi
done
for aar in target/test-aars/*.aar; do
    if [ -f "$aar" ]; then unpack "$aar" target/test-classes; fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$fw" --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_

# Robolectric finds the app's manifest, linked resources and package through this file.
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=garsano.qr_code_scanner_barcode_reader
PROPS
