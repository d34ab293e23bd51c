#!/bin/bash
# Runs in generate-sources, after copy-dependencies: unpacks AARs, runs aapt, writes Robolectric's config.
set -euo pipefail
T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar/x $T/generated-sources/r; mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
unpack() { # $1=aar  $2=where its classes go
  local d=$T/aar/x/$(basename $1 .aar); unzip -qo $1 -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $2; done
  if [ -d $d/res ] && [[ $1 != *support-compat* ]]; then # for aapt 1
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S $d/res)
  fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
}
for a in $T/aar/main/*.aar; do unpack $a $T/classes; done
main_res=("${res[@]}"); main_pkgs=("${pkgs[@]}")
for a in $T/aar/test/*.aar; do unpack $a $T/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${main_res[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages $(printf "%s\n" "${main_pkgs[@]}" | sort -u | paste -sd:) -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.soboleva.whattodo
PROPS
