#!/bin/bash
# Run by Maven (pom.xml) before compiling: unzips the AARs that the dependency plugin copied into
# target/aar, makes R for the app and every AAR with Debian's aapt, and tells Robolectric where the
# app's manifest and resources are. $1 is the framework-res.apk that aapt links against.
set -e
T=target
rm -rf $T/aars
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=()
pkgs=()
for a in $T/aar/*/*.aar; do
  d=$T/aars/$(basename $(dirname $a))/$(basename $a .aar)
  mkdir -p $d
  unzip -qo $a -d $d
  out=$T/classes
  case $a in */test/*) out=$T/test-classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*'; fi
  done
  if [ $out = $T/classes ]; then
    if [ -d $d/res ]; then res+=(-S $d/res); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res "${res[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}")
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calvilor.videoplayer\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
