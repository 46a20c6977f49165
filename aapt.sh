#!/usr/bin/env bash
# Links the app's resources with the AARs' (unpacked by android-libs into android-libs/target/aars) by Debian's
# aapt: the R classes go to target/generated-sources/r, the resource apk to target/resources.ap_, and
# Robolectric's test_config.properties, which points at both, to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
aars=android-libs/target/aars
copies=target/aar-res
rm -rf "$copies" target/generated-sources/r
mkdir -p "$copies" target/generated-sources/r target/test-classes/com/android/tools
libraries=()
packages=()
for aar in "$aars"/*/; do
  name=$(basename "$aar")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$copies/$name"
  # Debian's aapt reads neither <id name="x"/> nor a format on an android: attr inside a declare-styleable,
  # and its framework-res (API 29) lacks android:lStar: an attr of that spelling keeps the R field that the
  # core library reads.
  find "$copies/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
  libraries+=(-S "$copies/$name")
  package=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  # The first commit brings androidx.recyclerview's R itself.
  [ "$package" = androidx.recyclerview ] || packages+=("$package")
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${libraries[@]}" --auto-add-overlay \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=nl.dorvoza.regenmelding
PROPERTIES
