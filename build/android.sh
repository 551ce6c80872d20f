#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unzips the AARs, lays the source tree less build/excluded.txt, links the resources with aapt
# and makes the R classes, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/r-txt

# 1. AARs: classes into target/classes (test-only ones into target/test-classes), res kept for aapt
unpack() { # $1 aar, $2 classes dir
  local aar=$1 dir=$T/aar/$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects some syntax that aapt2 reads
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#@id/#@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    [ -f "$j" ] && unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  done
  return 0
}
IFS=':' read -r -a AARS <<< "$(cat $T/aars.txt 2>/dev/null || true)"
IFS=':' read -r -a TAARS <<< "$(cat $T/test-aars.txt 2>/dev/null || true)"
RES_ARGS=()
for a in "${AARS[@]}"; do
  [ -n "$a" ] || continue
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
done
for a in "${TAARS[@]}"; do
  [ -n "$a" ] || continue
  case ":$(cat $T/aars.txt):" in *":$a:"*) continue;; esac
  unpack "$a" $T/test-classes
done

# 2. Sources: src/main/java and stubs/libs, less the files in build/excluded.txt
rm -rf $T/src; mkdir -p $T/src
cp -as "$PWD/src/main/java/." $T/src/
[ -d stubs/libs ] && cp -as "$PWD/stubs/libs/." $T/src/
{ grep -v -E "^\s*(#|$)" build/excluded.txt || true; } | while read -r f; do rm -f "$T/src/$f"; done

# 3. Resources: aapt links the app's res with the AARs' res; R for the app's packages
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I $FW --extra-packages com.dravanex:com.sjnet:com.elbedex.ui:com.almemex.upay:com.torvefen.pushsdklibrary \
  -J $T/generated-sources/r --output-text-symbols $T/r-txt -F $T/resources.ap_
# each library's R, with the app's final ids
python3 build/library_r.py $T/r-txt/R.txt $T/generated-sources/r $T/aar/*/

# 4. Robolectric's test config
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.drameren.ui
P
