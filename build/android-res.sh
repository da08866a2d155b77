#!/usr/bin/env bash
# Puts the androidx AARs' classes on the class paths and compiles the app's resources with the
# AARs' ones through Debian's aapt: R.java for the app and each AAR package, a resources package
# for Robolectric, and the test_config.properties that points Robolectric at it.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aars/unpacked" "$target/generated-sources/r"
mkdir -p "$target/aars/unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

packages=()
res_args=()
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aars/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
        [ "$scope" = main ] || continue
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        if [ -d "$dir/res" ]; then
            # aapt v1 refuses <id name="x"/>; it takes the older form.
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
            res_args+=(-S "$dir/res")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=moons.android.nfc.tool
PROPS
