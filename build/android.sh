#!/bin/bash
# Android resource step of the Maven build (generate-sources): unpacks the served aars that
# target/android/aars.txt lists (their classes join target/classes, their res the aapt run), runs Debian's
# aapt over src/main/res and the aar res into R.java files and the resource apk, and writes the
# Robolectric test config that points at them.
set -e
cd "$(dirname "$0")/.."
OUT=target/android
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $OUT/aar target/classes target/test-classes/com/android/tools
RES=() PKGS=()
IFS=: read -ra CP < $OUT/aars.txt || true
for f in "${CP[@]}"; do
  [[ $f == *.aar ]] || continue
  d=$OUT/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    # this aapt reads <item type="id"> but not the newer <id> tag
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
APP=com.beltabex.findalljob
rm -rf $OUT/r && mkdir -p $OUT/r
aapt package -f -m --auto-add-overlay --no-version-vectors -I $FW -M src/main/AndroidManifest.xml -S src/main/res \
  "${RES[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -J $OUT/r -F $OUT/resources.ap_ >/dev/null 2>$OUT/aapt.log || { cat $OUT/aapt.log; exit 1; }
R=$OUT/r/${APP//.//}/R.java
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u) $APP; do
  dir=target/generated-sources/r/${p//.//}
  mkdir -p "$dir"
  sed "s/^package .*;/package $p;/" $R > "$dir/R.java"
done
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$OUT/resources.ap_
android_custom_package=$APP
PROPS
