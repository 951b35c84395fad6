#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each aar's classes where javac and the tests
# see them, makes R and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
for a in $(find $T/aars -name '*.aar'); do [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"; done
for j in $(find $T/aars -name classes.jar -o -path '*/libs/*.jar'); do unzip -qqo "$j" -d $T/classes -x 'META-INF/*'; done
res=() pkgs=()
for m in $(find $T/aars/androidx $T/aars/com/google -name AndroidManifest.xml); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  [ "$p" = androidx.cardview ] || pkgs+=("$p")
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.fenbeto.firstbirthdaycardmaker
PROPS
