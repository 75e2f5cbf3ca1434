#!/usr/bin/env bash
# Unpacks the aars copied to target/aars, puts their classes on the class path and runs
# Debian's aapt over the app's and the aars' resources: R.java and target/resources.ap_.
set -euo pipefail
target=$1
framework=$2
cd "$target/aars"
res=() packages=()
for aar in *.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$target/aars/$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
cd - > /dev/null
mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$extra" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
