#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied,
# puts their classes where javac and surefire look, and makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES=()
unpack() { # aar, classes dir
  local n; n=$(basename "$1" .aar)
  mkdir -p $T/aar/$n && unzip -qo "$1" -d $T/aar/$n
  for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ "$2" = $T/classes ] && [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ]; then RES+=(-S $T/aar/$n/res); fi
}
for f in $T/aars/main/*.aar; do unpack "$f" $T/classes; done
for f in $T/aars/test/*.aar; do [ -f "$f" ] && unpack "$f" $T/test-classes; done
mkdir -p src/main/assets
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/artapp.ap_
